/* Stand-in server (see StandInServer): the endpoints of one area of the app. */
package com.quarorix.standin;

import com.alibaba.fastjson.JSONObject;
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectoryBase;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The photo viewer's endpoints: exif.api answers the EXIF read from the served image file; /imgsize/ is the image
 * resizing service the app's image loader asks (image_resize_url): "imgurl=URL_WxHxMxQ.jpg" gives the served file
 * scaled down to width W (never enlarged; a GIF is passed on as it is, frames and all).
 */
class PhotoRoutes {

	static void register(StandInServer server) {
		server.route("/v1.1/exif.api", request -> StandInServer.ok(exif(server, request.param("image"))));
		server.route("/imgsize/", request -> resize(server, request.param("imgurl")));
	}

	private static final Pattern SIZED = Pattern.compile("^(.*)_(-?\\d+)x(-?\\d+)x[01]x\\d+\\.jpg$");

	static byte[] resize(StandInServer server, String imgurl) throws Exception {
		Matcher m = SIZED.matcher(imgurl == null ? "" : imgurl);
		int at = m.matches() ? m.group(1).indexOf("/files/") : -1;
		if (at < 0) {
			throw new IllegalArgumentException("not a served image: " + imgurl);
		}
		byte[] bytes = Files.readAllBytes(new File(new File(server.root, "files"), m.group(1).substring(at + 7)).toPath());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		int width = Integer.parseInt(m.group(2));
		if (bytes[0] == 'G' || image == null || width <= 0 || width >= image.getWidth()) {
			return bytes;
		}
		int height = Math.max(1, image.getHeight() * width / image.getWidth());
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		scaled.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", out);
		return out.toByteArray();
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
