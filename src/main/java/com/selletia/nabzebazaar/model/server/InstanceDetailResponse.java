/*
 * Wraps one instance's detail, reusing ProductDetailResponse's instance shape.
 */
package com.selletia.nabzebazaar.model.server;

public class InstanceDetailResponse extends BaseResponse {

    public ProductDetailResponse.InstanceResponse detail;

}
