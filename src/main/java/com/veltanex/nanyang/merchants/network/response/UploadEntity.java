/*
 * Extends BaseEntity with an id, a targetId and a path at the top level, plus a result holding its
 * own id and a goods code.
 */
package com.veltanex.nanyang.merchants.network.response;

//上传图片
public class UploadEntity extends BaseEntity {

  public Upload result;
  public String id;
  public String targetId;
  public String path;

  public class Upload{
    public String id;
    public  String goodsCode;

  }
}
