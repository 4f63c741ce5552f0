/*
 * A package-private class with no fields, methods or declared constructor.
 */
package com.cyveria.smokeabowl;

class UnusedPlaceholder {
}
