/*
 * Labels a media selection as mixed, all private, or all public.
 */
package com.cyvidex.utils

enum class SelectedItemsType { MIXED, PRIVATE, PUBLIC }
