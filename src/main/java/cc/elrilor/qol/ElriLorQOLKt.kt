@file:JvmName("ElriLorQOLKt")

package cc.elrilor.qol

import net.minecraft.class_2960

fun id(path: String?): class_2960 = class_2960.method_60655(Constants.MOD_ID, path)
