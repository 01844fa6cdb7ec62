package com.lanvino.common.controller.settings.core

/** The user's settings; owner is the user's own address. */
class Settings(val owner: String)
