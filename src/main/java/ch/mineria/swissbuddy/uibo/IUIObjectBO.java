/*
 * Marker type with no methods, shared by the page, item, audio and pictogram holders.
 */
package ch.mineria.swissbuddy.uibo;

public interface IUIObjectBO {
}
