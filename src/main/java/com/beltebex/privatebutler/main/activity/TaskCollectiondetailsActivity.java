/*
 * Declares an activity with no members, so it keeps Activity's default behaviour.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;

public class TaskCollectiondetailsActivity extends Activity{

}
