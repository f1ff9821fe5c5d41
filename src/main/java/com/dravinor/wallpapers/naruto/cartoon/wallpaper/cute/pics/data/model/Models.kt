/*
 * Models for the wallpaper backend. Each type builds itself from a JSONObject, and Wallpaper is
 * also Parcelable so it can travel in a Bundle. getInt and getString throw JSONException when a
 * key is missing, while str and optJSONObject turn a missing or null value into a Kotlin null.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** type: "Free" or "Locked". */
data class Wallpaper(val id: Int = 0, val image: String, val type: String? = null, val categoryId: Int? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        // The creator reads the fields back in exactly this order. writeValue stores a type tag
        // with the value, so a null categoryId survives the round trip.
        writeInt(id); writeString(image); writeString(type); writeValue(categoryId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Wallpaper> {
            override fun createFromParcel(p: Parcel) = Wallpaper(p.readInt(), p.readString()!!, p.readString(), p.readValue(null) as Int?)
            override fun newArray(size: Int) = arrayOfNulls<Wallpaper>(size)
        }

        fun fromJson(o: JSONObject) =
            Wallpaper(o.getInt("id"), o.getString("image"), o.str("type"), o.str("category_id")?.toInt())
    }
}

data class Category(val id: Int, val title: String, val image: String?) {
    companion object {
        fun fromJson(o: JSONObject) = Category(o.getInt("id"), o.getString("title"), o.str("image"))
    }
}

data class SettingsResponse(val admobs: AdMobSettings?, val privacyPolicy: String?, val moreApps: String?) {
    companion object {
        fun fromJson(o: JSONObject) = SettingsResponse(
            o.optJSONObject("admobs")?.let { AdMobSettings(it.str("intersialId"), it.str("rewardedId")) },
            o.str("privacy_policy"), o.str("more_apps")
        )
    }
}

data class AdMobSettings(val intersialId: String?, val rewardedId: String?)

/** Absent or JSON null: null. */
private fun JSONObject.str(key: String) = if (isNull(key)) null else getString(key)
