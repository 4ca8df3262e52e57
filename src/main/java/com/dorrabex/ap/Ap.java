/*
 * Application subclass that holds one shared audio, radio and system state object.
 */
package com.dorrabex.ap;

import android.app.Application;

public class Ap extends Application{
    public AudioAp audioAp = new AudioAp();
    public RadioAp radioAp = new RadioAp();
    public SystemAp systemAp = new SystemAp();
}
