/*
 * Checked exception that onWrite reports with the page size tips message.
 */
package app.print;

public class PdfRenderException extends Exception {
}
