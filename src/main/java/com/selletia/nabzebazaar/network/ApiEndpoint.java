/*
 * Lists the server's endpoints, each as a url template that getUrl joins to the base url on every
 * call and format fills with String.format. Templates ending in "page=" still need the page
 * number, which the caller appends after formatting. Only CATEGORIES_TREE and SOURCE_LIST pass
 * true for hasNoTtl; every other endpoint goes through the one-argument constructor and gets
 * false. createTag returns the same string as format, so a request's tag is its filled-in url.
 */
package com.selletia.nabzebazaar.network;

import java.util.Locale;

/**
 * The server's endpoints. Each holds a url template relative to ApiHelper.getBaseUrl(); the
 * paged ones end with a page parameter whose value the caller appends.
 */
public enum ApiEndpoint {

    CATEGORIES_TREE("categories/tree", true),
    SOURCE_LIST("sources", true),
    BANNER("banner?placement=%s&size=%s&category=%s"),
    BUNDLE_LIST("bundles?limit=%s&count=%s&page="),
    /**
     * The explicit indexes let the caller pass limit, count, category in that order while the url
     * puts the category first; format(10, 20, 5) gives
     * "categories/5/bundles?limit=10&count=20&page=".
     */
    CATEGORY_BUNDLES("categories/%3$s/bundles?limit=%1$s&count=%2$s&page="),
    BUNDLE_DETAIL("bundles/%s"),
    /**
     * The last %s follows the with_discount value with no separator, so the argument there is
     * appended as given; an empty string adds nothing.
     */
    BUNDLE_PRODUCT_LIST("bundles/%s/products?sort=%s&order=%s&with_price=%s&with_discount=%s%s&page="),
    PRODUCT_LIST("categories/%s/products?sort=%s&order=%s&with_price=%s&with_discount=%s%s&page="),
    SIMPLE_SEARCH("search?c=%s&q=%s&sort=%s&order=%s&with_price=%s&with_discount=%s%s&page="),
    SEARCH_SUGGESTION("search/suggest?q=%s&page="),
    PRODUCT_DETAIL("products/%s?page="),
    PRODUCT_SPECS_LIST("products/%s/specs?page="),
    PRODUCT_IMAGES("products/%s/images?page="),
    PRODUCT_REVIEWS("products/%s/reviews?page="),
    PRODUCT_VIDEOS("products/%s/videos?page="),
    PRODUCT_HISTORY_CHART("products/%s/chart?days=%s"),
    DIVAR_POST("products/%s/posts"),
    INSTANCE_DETAIL("instances/%s?page="),
    INSTANCE_SPECS_LIST("instances/%s/specs?page="),
    INSTANCE_IMAGES("instances/%s/images?page="),
    INSTANCE_HISTORY("instances/%s/history?page="),
    INSTANCE_HISTORY_CHART("instances/%s/chart?days=%s"),
    TRANSLATE_HASH_ID("hash/%s"),
    COMMENT_LIST("products/%s/comments?page="),
    COMMENT_REPLY_LIST("comments/%s/replies?page="),
    SET_COMMENT("comments/set?token=%s&product=%s&rate=%s&text=%s"),
    REPLY_COMMENT("comments/reply?token=%s&comment=%s&text=%s"),
    VOTE_COMMENT("comments/vote?token=%s&comment=%s&vote=%s"),
    VOTE_REPLY("replies/vote?token=%s&reply=%s&vote=%s"),
    LOGIN_USER("user/login?email=%s&password=%s"),
    SIGN_UP("user/signup?name=%s&email=%s&password=%s"),
    FORGOT_PASSWORD_REQUEST("user/forgot?email=%s"),
    FORGOT_PASSWORD_CHANGE("user/reset?email=%s&code=%s&password=%s"),
    EDIT_USER("user/edit?token=%s&name=%s"),
    VIEW_USER("user/view?token=%s&page="),
    FAVORITE_PRODUCT("user/favorite?token=%s&product=%s"),
    UNFAVORITE_PRODUCT("user/unfavorite?token=%s&product=%s"),
    USER_FAVORITES_LIST("user/favorites?token=%s&page="),
    REGISTER_DEVICE("device/register?uid=%s&os=%s&model=%s&version=%s&store=%s&token=%s&email=%s&gms=%s"),
    UPDATE("update?version=%s&sdk=%s"),
    /**
     * The arguments are token, order id, SKU, purchase token and time, the order
     * PurchaseSubscriptionRequest builds; the long time is printed by %s.
     */
    PURCHASE_SUBSCRIPTION("purchase/subscription?token=%s&order=%s&sku=%s&purchase_token=%s&time=%s");

    /** One cache entry for the endpoint, whatever its arguments. */
    public final boolean hasNoTtl;
    private final String path;

    /**
     * Endpoints built with this constructor get hasNoTtl false.
     */
    ApiEndpoint(final String path) {
        this(path, false);
    }

    ApiEndpoint(final String path, final boolean hasNoTtl) {
        this.path = path;
        this.hasNoTtl = hasNoTtl;
    }

    /** The full url with the template's parameters still unfilled. */
    public String getUrl() {
        return ApiHelper.getBaseUrl() + path;
    }

    /** The full url with the arguments in place; they are taken as given, not encoded again. */
    public String format(final Object... args) {
        // The locale is fixed so the output does not depend on the device's locale. Too few
        // arguments for the placeholders makes String.format throw; extra ones are ignored.
        return String.format(Locale.US, getUrl(), args);
    }

    public String createTag(final Object... args) {
        // Equal arguments give equal tags, since the tag is the formatted url.
        return format(args);
    }
}
