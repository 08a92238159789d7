/*
 * Tests the network layer. ApiEndpoint.format fills an endpoint template after the base url. Cache
 * keys of JsonObjectRequest ignore the query only for endpoints without a ttl. When the server is
 * unreachable, RequestManager gives an earlier stored answer, while a request never answered
 * before fails. Result records what the handler callbacks pass it.
 */
package com.selletia.nabzebazaar.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.request.JsonObjectRequest;

import org.json.JSONObject;
import org.junit.Test;

public class NetworkLayerTest extends AppTestBase {

    /** Keeps the last answer or error. */
    private static final class Result implements ResultHandler {
        JSONObject answer;
        VolleyError error;

        @Override
        public void deliverResponse(ApiEndpoint endpoint, Object response) {
            // The response is cast to JSONObject, so any other response type would throw here.
            answer = (JSONObject) response;
        }

        @Override
        public void deliverError(ApiEndpoint endpoint, VolleyError error) {
            this.error = error;
        }
    }

    @Test
    public void formatFillsTheTemplateAfterTheBaseUrl() {
        // The values 7 and "30" fill the id and days slots of the chart template. The product list
        // template takes six parts: category id, sort field, order, the two flags and a filter
        // string that starts with "&". It ends with "page=", so appending 2 completes the url.
        assertEquals("http://127.0.0.1:8765/instances/7/chart?days=30",
                ApiEndpoint.INSTANCE_HISTORY_CHART.format(7, "30"));
        // Paged lists end with the page parameter, whose number the caller appends.
        assertEquals("http://127.0.0.1:8765/categories/3/products?sort=min_price&order=asc&with_price=true"
                        + "&with_discount=false&min_price=10&max_price=20&page=2",
                ApiEndpoint.PRODUCT_LIST.format(new String[]{"3", "min_price", "asc", "true", "false",
                        "&min_price=10&max_price=20"}) + 2);
    }

    @Test
    public void cacheKeysIgnoreArgumentsOnlyForEndpointsWithoutTtl() {
        Result handler = new Result();
        // The categories tree key stays the same with "?hash=ab12" added, while product details
        // for ids 1 and 2 get different keys.
        String url = ApiEndpoint.CATEGORIES_TREE.getUrl();
        assertEquals(new JsonObjectRequest(ApiEndpoint.CATEGORIES_TREE, url, handler).getCacheKey(),
                new JsonObjectRequest(ApiEndpoint.CATEGORIES_TREE, url + "?hash=ab12", handler).getCacheKey());
        assertNotEquals(new JsonObjectRequest(ApiEndpoint.PRODUCT_DETAIL, handler, 1).getCacheKey(),
                new JsonObjectRequest(ApiEndpoint.PRODUCT_DETAIL, handler, 2).getCacheKey());
    }

    @Test
    public void anUnreachableServerGivesTheLastStoredAnswer() throws Exception {
        Result first = new Result();
        RequestManager.getInstance().addRequest(new JsonObjectRequest(ApiEndpoint.TRANSLATE_HASH_ID, first, "pf8Wcsd"));
        waitFor(() -> first.answer != null);
        server.stop();
        server = null;

        Result again = new Result();
        // The same hash id repeats a request already answered and stored; "iUEL6fc" was never
        // stored, so only it ends in an error.
        RequestManager.getInstance().addRequest(new JsonObjectRequest(ApiEndpoint.TRANSLATE_HASH_ID, again, "pf8Wcsd"));
        Result other = new Result();
        RequestManager.getInstance().addRequest(new JsonObjectRequest(ApiEndpoint.TRANSLATE_HASH_ID, other, "iUEL6fc"));
        waitFor(() -> again.answer != null && other.error != null);

        // The stored answer for "pf8Wcsd" carries product id 101, and the never-stored request
        // receives no answer.
        assertEquals(101, again.answer.getInt("id"));
        assertNull(other.answer);
    }
}
