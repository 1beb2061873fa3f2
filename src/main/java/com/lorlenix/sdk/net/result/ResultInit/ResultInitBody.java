/*
 * Filled only by deserialisation, since it has no setters. Its snake_case fields match the keys of
 * the init answer.
 */
package com.lorlenix.sdk.net.result.ResultInit;

import com.lorlenix.sdk.net.result.ResultBase.ResultBaseBody;

/**
 * Init answer: endpoint list, extra settings, service block and theme colours.
 */
public class ResultInitBody extends ResultBaseBody {
    /**
     * A block stays null when the answer omits it. GlobalParams has fields of these same three
     * types (apiList, extend, service) to receive them.
     */
    private ResultInitApiList api_list;
    private ResultInitExtend extend;
    private ResultInitService service;
    /**
     * The colours stay raw text here, and turning them into colour values is left to the reader.
     */
    private String background_color;
    private String text_color;
    private String theme_color;

    public ResultInitApiList getApi_list() { return api_list; }
    public ResultInitExtend getExtend() { return extend; }
    public ResultInitService getService() { return service; }
    public String getBackground_color() { return background_color; }
    public String getText_color() { return text_color; }
    public String getTheme_color() { return theme_color; }
}
