package com.rentavo.trolleys.ui.datamodel

/**
 * Only named as the element type of a list the search screen declares and never fills.
 */
class SearchItemModel
