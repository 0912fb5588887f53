/*
 * Gson target for the download call's reply, which carries only a status.
 */
package com.rallarix.killerskin.connection.response;

import java.io.Serializable;

public class ResponseDownload implements Serializable {
    public String status = "";
}
