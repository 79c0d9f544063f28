// Stand-in for the emphasis text view library (com.athkalia.emphasis; not served by any registry):
// how EmphasisTextView marks the matches, in the text colour or as a background.
package com.athkalia.emphasis;

public enum HighlightMode {
    TEXT, BACKGROUND
}
