package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * Wraps a user list as result. Each ClerkUser holds a phone, an id, a name, a userType code and a
 * friendNo, all as strings, with message and success inherited from BaseEntity.
 */
public class ClerkSenderListEntity extends BaseEntity {
    /**
     * result : {"userList":[{"phone":"手机号","userId":"用户ID","userName":"用户名","userType":"1=营业员，2=配送员，"}]}
     */

    public ResultBean result;

    public class ResultBean {
        public List<ClerkUser> userList;

        public class ClerkUser {
            /**
             * phone : 手机号
             * userId : 用户ID
             * userName : 用户名
             * userType : 1=营业员，2=配送员，
             */

            public String phone;
            public String userId;
            public String userName;
            public String userType;
            /**
             * friendNo stays null when a reply does not supply it.
             */
            public String friendNo;
        }
    }
}
