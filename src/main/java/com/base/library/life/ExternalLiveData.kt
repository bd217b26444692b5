package com.base.library.life

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData whose value any holder may set.
 */
class ExternalLiveData<T> : MutableLiveData<T>()
