// Stand-in for React Native's OpenSourceMergedSoMapping: the merged-library map handed to
// SoLoader.init. Nothing is loaded on a JVM, so it is only a marker object.
package com.facebook.react.soloader

object OpenSourceMergedSoMapping
