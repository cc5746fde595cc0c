package com.rentavo.trolleys.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Lets a screen build its view model with constructor arguments: the creator makes the instance.
 */
class BaseViewModelFactory<VM>(val creator: () -> VM) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = creator() as T
}
