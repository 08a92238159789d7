/*
 * Status, message and param fields shared by every reply class that extends it.
 */
package com.selletia.nabzebazaar.model.server;

public class BaseResponse {

    public int status;

    public String message;

    public String param;

}
