package com.veltanex.nanyang.merchants.greendao;

/**
 * Entity mapped to table "HTTP_RESPONSE": the last raw reply stored for a cache key.
 */
public class HttpResponse {

    /**
     * Primary key of HTTP_RESPONSE. It must not be null: the column is NOT NULL and the DAO binds
     * it without a check.
     */
    private String url;
    private String response;

    public HttpResponse(String url, String response) {
        this.url = url;
        this.response = response;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
