/*
 * Base activity extending AppCompatActivity, adding no members of its own.
 */
package com.brivono.iarrived.pulse.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity  {



}
