/*
 * Declares integer message codes for a handler; interface fields are implicitly public, static and
 * final.
 */
package com.veltanex.nanyang.merchants.tts;

/**
 * 这个接口用以表示和Handler相关的常量
 * 
 */
public interface MainHandlerConstant {
    static final int INIT_SUCCESS = 2;

    static final int PRINT = 0;

    static final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    static final int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
}
