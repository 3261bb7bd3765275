/*
 * Declares an empty class with no fields or methods.
 */
package com.privaro.school.dang.shouye;

public class BuyVideoDialog {
}
