/*
 * Listener that is told when the keyboard is shown or hidden.
 */
package com.dorvinix.doubledog.interfaces;

public interface KeyboardCallback
{

    void keyboardShow();

    void keyboardHide();

}
