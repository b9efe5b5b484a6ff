/*
 * Builds Clip objects from clip JSON while tolerating gaps: each field is set only if its key
 * exists, so a clip missing some keys is still kept, with those fields left at the Clip default.
 * Two entry points accept different response shapes, one with the array under data.clips and one
 * with data as the array itself. Both store the result in the clips field that getClips returns.
 * Errors are printed as stack traces rather than thrown.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipsParser

{
	private ArrayList<Clip> clips = new ArrayList<Clip>();

	public ClipsParser(Context context)
	{

	}

	/**
	 * Only entries that throw before being added are skipped, such as a non-object element that
	 * getJSONObject rejects; elements that are merely missing keys still produce a Clip.
	 */
	public static ArrayList<Clip> parseClips(JSONArray jsonArray)
	{
		ArrayList<Clip> lItems = new ArrayList<Clip>();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			try
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Clip item = parseClip(jsonObject);
				lItems.add(item);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return lItems;
	}

	// Each field is read on its own, so a missing key does not stop the others.
	private static Clip parseClip(JSONObject jsonObject)
	{
		// Example: an element with every key but caption yields a Clip with the other nineteen
		// fields set, whereas ClipsLoader.parseClip would reject it.
		Clip clip = new Clip();

		try
		{
			clip.setId(jsonObject.getString("id"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setX0(jsonObject.getString("x0"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setY0(jsonObject.getString("y0"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setX1(jsonObject.getString("x1"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setY1(jsonObject.getString("y1"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setPageId(jsonObject.getString("page_id"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setVolumeId(jsonObject.getString("volume_id"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setTitleId(jsonObject.getString("title_id"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setTitleType(jsonObject.getString("title_type"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setKey(jsonObject.getString("key"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setDeleted(jsonObject.getString("deleted"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setCreated(jsonObject.getString("created"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setIsFeatured(jsonObject.getString("is_featured"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setFeaturedOn(jsonObject.getString("featured_on"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setPageNum(jsonObject.getString("page_num"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setTitleName(jsonObject.getString("title_name"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setVolumeName(jsonObject.getString("volume_name"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setThumbUrl(jsonObject.getString("thumb_url"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setOriginalUrl(jsonObject.getString("original_url"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			clip.setCaption(jsonObject.getString("caption"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return clip;

	}

	/**
	 * Returns the stored list itself, which is empty until a parse succeeds.
	 */
	public ArrayList<Clip> getClips()
	{
		return clips;
	}

	/**
	 * Expects status plus a data object; a false status, a data object without clips, or any error
	 * leaves clips unchanged.
	 */
	public void parseClipsResponse(JSONObject data)
	{
		try
		{
			boolean isValid = Boolean.valueOf(data.getBoolean("status"));
			if (!isValid)
			{
				return;
			}
			JSONObject jsonObject = data.getJSONObject("data");
			// A missing clips key is treated as no result and returns quietly instead of throwing
			// into the catch.
			if (!jsonObject.has("clips"))
			{
				return;
			}
			JSONArray arrayObject = jsonObject.getJSONArray("clips");
			clips = parseClips(arrayObject);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * For responses whose data value is the array itself; a present but empty array replaces clips
	 * with an empty list.
	 */
	public void parseDataResponse(JSONObject data)
	{
		try
		{
			boolean isValid = Boolean.valueOf(data.getBoolean("status"));
			if (!isValid)
			{
				return;
			}

			JSONArray arrayObject = data.getJSONArray("data");
			clips = parseClips(arrayObject);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
