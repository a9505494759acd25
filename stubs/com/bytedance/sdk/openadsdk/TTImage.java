package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's ad image (not served here): an image URL.
 */
public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty();
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
