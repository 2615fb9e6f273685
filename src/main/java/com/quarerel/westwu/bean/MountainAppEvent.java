package com.quarerel.westwu.bean;

import java.util.Locale;

public class MountainAppEvent {

    /**
     * Events reported to the SDK backend; the event name is the constant's name in lower case.
     */
    public enum EventType {
        CLICK_LOGIN_BTN, VIS_REQ, VIS_RESP, REGISTER_RESP, THIRD_LOGIN_REQ, THIRD_LOGIN_RESP,
        SHOW_FZ_PAGE, CLOSE_FZ_PAGE, FZ_RESP, FZ_CANCEL, DISANFANG_FZ_RESP,
        REPORT_FZ_RESULT_REQ, REPORT_FZ_RESULT_RESP, PATCH_ORDER_REQ, PATCH_ORDER_RESP, EXIST_PATCH_ORDER;

        public final String eventName;

        EventType() {
            eventName = name().toLowerCase(Locale.ROOT);
        }
    }
}
