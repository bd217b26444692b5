package com.base.library.component

import androidx.lifecycle.ViewModel

/**
 * ViewModel基类
 */

class BaseViewModel : ViewModel() {

}
