/*
 * An empty ViewModel with no state or behaviour of its own.
 */
package com.lorrotor.teeth.viewmodel;

import androidx.lifecycle.ViewModel;

public class PreviewViewModel extends ViewModel {
}
