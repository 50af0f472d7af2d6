/* Stand-in server (see StandInServer): the endpoints of one area of the app. */
package com.quarorix.standin;

import com.alibaba.fastjson.JSONObject;
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectoryBase;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.io.File;

/** The photo viewer's endpoint: exif.api answers the EXIF read from the served image file. */
class PhotoRoutes {

	static void register(StandInServer server) {
		server.route("/v1.1/exif.api", request -> StandInServer.ok(exif(server, request.param("image"))));
	}

	/** The fields the viewer's EXIF panel shows, and "valid" when the file has camera EXIF. */
	static JSONObject exif(StandInServer server, String image) {
		ExifIFD0Directory ifd0 = null;
		ExifSubIFDDirectory sub = null;
		int at = image == null ? -1 : image.indexOf("/files/");
		if (at >= 0) {
			File file = new File(new File(server.root, "files"), image.substring(at + "/files/".length()));
			try {
				Metadata metadata = ImageMetadataReader.readMetadata(file);
				ifd0 = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
				sub = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
			} catch (Exception e) {
				// not an image with metadata (or no such file): no EXIF
			}
		}
		JSONObject exif = new JSONObject();
		exif.put("make", describe(ifd0, ExifDirectoryBase.TAG_MAKE));
		exif.put("model", describe(ifd0, ExifDirectoryBase.TAG_MODEL));
		exif.put("focalLength", describe(sub, ExifDirectoryBase.TAG_FOCAL_LENGTH));
		exif.put("apertureValue", describe(sub, ExifDirectoryBase.TAG_APERTURE));
		exif.put("exposureTime", describe(sub, ExifDirectoryBase.TAG_EXPOSURE_TIME));
		exif.put("isoSpeedRatings", describe(sub, ExifDirectoryBase.TAG_ISO_EQUIVALENT));
		exif.put("exposureBiasValue", describe(sub, ExifDirectoryBase.TAG_EXPOSURE_BIAS));
		exif.put("lens", describe(sub, ExifDirectoryBase.TAG_LENS_MODEL));
		exif.put("valid", ifd0 != null && ifd0.containsTag(ExifDirectoryBase.TAG_MAKE) && sub != null);
		return exif;
	}

	private static String describe(Directory directory, int tag) {
		String text = directory == null ? null : directory.getDescription(tag);
		return text == null ? "" : text;
	}
}
