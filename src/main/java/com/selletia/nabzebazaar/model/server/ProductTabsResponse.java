/*
 * One boolean flag per tab: comment, image, video, spec, review and post.
 */
package com.selletia.nabzebazaar.model.server;

public class ProductTabsResponse {

    public boolean comment;
    public boolean image;
    public boolean video;
    public boolean spec;
    public boolean review;
    public boolean post;

}
