/*
 * Holds one specification topic and its info text, copied from a spec response item.
 */
package com.selletia.nabzebazaar.model;

import com.selletia.nabzebazaar.model.server.SpecsResponse;

public final class SpecTopic {

    public final String topic;
    public final String info;

    public SpecTopic(final SpecsResponse.SpecTopicResponse specTopicResponse) {
        this.topic = specTopicResponse.topic;
        this.info = specTopicResponse.info;
    }
}
