/*
 * Registration response whose result carries contact, mobile, address, name and custId strings.
 */
package com.veltanex.nanyang.merchants.network.response;

public class RegisterEntity extends BaseEntity {

    public Register result;


    public class Register{

        public String linkMan;
        public String mobile;
        public String address;
        public String name;
        public String custId;
    }

}
