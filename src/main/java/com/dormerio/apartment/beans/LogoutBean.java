/*
 * Declares no fields, so mapping JSON into it keeps nothing.
 */
package com.dormerio.apartment.beans;

public class LogoutBean {


}
