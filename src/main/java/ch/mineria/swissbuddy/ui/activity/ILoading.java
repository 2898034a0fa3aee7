/*
 * Contract to show and hide a loading indicator.
 */
package ch.mineria.swissbuddy.ui.activity;

public interface ILoading {

    public void showLoading();

    public void hideLoading();

}
