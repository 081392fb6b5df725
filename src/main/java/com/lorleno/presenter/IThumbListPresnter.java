/*
 * Declares loaders for the user's own thumb list and another user's thumb list, each with two
 * strings and a type.
 */
package com.lorleno.presenter;

public interface IThumbListPresnter {
    void getMyThumbList(String s, String s1, int type);
    void getOtherThumbList(String s, String s1, int type);

}
