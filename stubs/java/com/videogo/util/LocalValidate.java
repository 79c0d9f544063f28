// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Local check of a device serial number before it is looked up: it must not be empty (410026)
// and may hold only letters and digits (410030).
package com.videogo.util;

import com.videogo.exception.BaseException;

public class LocalValidate {

    private static final int SERIAL_NO_EMPTY = 410026;
    private static final int SERIAL_NO_INVALID = 410030;

    public void localValidatSerialNo(String serialNo) throws BaseException {
        if (serialNo == null || serialNo.trim().length() == 0) {
            throw new BaseException("serial number is empty", SERIAL_NO_EMPTY);
        }
        for (int i = 0; i < serialNo.length(); i++) {
            char c = serialNo.charAt(i);
            boolean letterOrDigit = (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
            if (!letterOrDigit) {
                throw new BaseException("serial number is invalid", SERIAL_NO_INVALID);
            }
        }
    }
}
