/*
 * Stand-in for the commercial PDF SDK's page view (not the SDK): a parameter type only.
 */
package com.radaee.view;

public class PDFVPage {
}
