/*
 * Application subclass that builds one ServiceContainer from itself, which activities reach
 * through getApplication().
 */
package com.elnera.mobile.admin;

import android.app.Application;

import core.ServiceContainer;

public class ElneRaApp extends Application {
    
    public ServiceContainer services = new ServiceContainer(this);
}
