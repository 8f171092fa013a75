/*
 * Declares an empty, package-private marker interface that has no methods.
 */
package com.valmelor.sdk.delegate.impl;

interface DelegateMarker {
}
