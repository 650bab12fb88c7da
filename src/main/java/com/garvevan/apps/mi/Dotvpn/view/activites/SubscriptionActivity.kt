package com.garvevan.apps.mi.Dotvpn.view.activites

import android.app.Activity

/** Stand-in: buying is the billing service's, which is not rebuilt; the label says what this is for. */
class SubscriptionActivity : Activity()
