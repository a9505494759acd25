package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's ad request (not served here): with no ad server nothing reads the
 * placement or the accepted size.
 */
public class AdSlot {

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
