/*
 * Wraps a string in an HTML anchor: "Hi".wrapAsLink("x") gives <a href="x">Hi</a>.
 */
@file:JvmName("SanLinkProcessorKt")

package ch.mineria.swissbuddy.model

internal fun String.wrapAsLink(link: String) = "<a href=\"${link}\">$this</a>"
