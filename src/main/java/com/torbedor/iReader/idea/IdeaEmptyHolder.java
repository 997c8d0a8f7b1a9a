/*
 * A package-private class with only an empty constructor and no state.
 */
package com.torbedor.iReader.idea;

class IdeaEmptyHolder {

    IdeaEmptyHolder() {
    }
}
