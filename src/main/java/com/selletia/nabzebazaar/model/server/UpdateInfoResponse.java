/*
 * Describes an app update: file, size, changelog, message and a force flag.
 */
package com.selletia.nabzebazaar.model.server;

import java.io.Serializable;

/**
 * BaseResponse is not Serializable, so its status, message and param are not written when this
 * object is serialized.
 */
public class UpdateInfoResponse extends BaseResponse implements Serializable {

    public String slug;
    public String url;
    public long file_size;
    public String file;
    public String changelog;
    public String updateMessage;
    public boolean force_update;

}
