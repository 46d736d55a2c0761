/*
 * Enumerates five filter tags, each giving its own string through getName.
 */
package com.nortalin.isz.network;

public class NewsFilterType {
    /**
     * getName differs from the constant name in most cases: AREA gives Area and PUSH_COMPANY gives
     * PushCompany. Code that needs these strings must call getName, not name().
     */
    public enum Tag {
        ORG {
            @Override
            public String getName() {
                return "ORG";
            }
        },
        AREA {
            @Override
            public String getName() {
                return "Area";
            }
        },
        PROJECT_PROPERTY {
            @Override
            public String getName() {
                return "ProjectProperty";
            }
        },
        PUSH_COMPANY {
            @Override
            public String getName() {
                return "PushCompany";
            }
        },
        STATUS {
            @Override
            public String getName() {
                return "Status";
            }
        };

        public abstract String getName();
    }
}
