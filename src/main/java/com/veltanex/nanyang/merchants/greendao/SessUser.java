/*
 * Plain holder for one SESS_USER row: a numeric id, a header picture held as an Integer, a login
 * name and a nickname. Every field uses a wrapper or String type, so any of them can be null; the
 * constructor sets all four at once and each setter changes one.
 */
package com.veltanex.nanyang.merchants.greendao;

/**
 * Entity mapped to table "SESS_USER": a user who logged in on this device.
 */
public class SessUser {

    private Long id;
    private Integer headerPic;
    private String loginName;
    private String nickName;

    public SessUser(Long id, Integer headerPic, String loginName, String nickName) {
        this.id = id;
        this.headerPic = headerPic;
        this.loginName = loginName;
        this.nickName = nickName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(Integer headerPic) {
        this.headerPic = headerPic;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
