package com.selletia.nabzebazaar.widget.avatar;

import com.selletia.nabzebazaar.widget.AvatarLoader;

/**
 * The avatar palette as an object: PROVIDER.getColor(key) gives the same colour as
 * AvatarLoader.AvatarColors.AvatarColorProvider.colorFor(key).
 */
public final class AvatarColors {

    public static final AvatarColors PROVIDER = new AvatarColors();

    private AvatarColors() {
    }

    public int getColor(String key) {
        return AvatarLoader.AvatarColors.AvatarColorProvider.colorFor(key);
    }
}
