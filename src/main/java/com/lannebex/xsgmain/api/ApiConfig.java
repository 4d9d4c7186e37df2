package com.lannebex.xsgmain.api;

public interface ApiConfig {
    ApiHost HOST = ApiHost.INSTANCE;

    /**
     * Single holder for the API base URL, reached through ApiConfig.HOST.
     */
    final class ApiHost {
        static final ApiHost INSTANCE;
        private static String baseUrl;

        static {
            baseUrl = "https://api.service.example";
            INSTANCE = new ApiHost();
        }

        private ApiHost() {
        }

        /**
         * The system property xsg.api.base (set by runs and tests) points the app at another server.
         */
        public final String getBaseUrl() {
            return System.getProperty("xsg.api.base", baseUrl);
        }
    }
}
