/*
 * Stand-in for the commercial PDF SDK's page (not the SDK): only its annotation type.
 */
package com.radaee.pdf;

public class Page {
    public static class Annotation {
        // no link: the stand-in shows no annotations
        public String GetURI() {
            return null;
        }
    }
}
