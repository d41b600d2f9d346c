/*
 * Sends face images to a remote face-analysis service for age estimation, face-to-ID-photo
 * comparison, 1:1 template matching and key-point recognition, and returns the service's reply
 * string. Each public static method checks its arguments for null, turns the image into Base64
 * text (through BitmapUtil for a Bitmap, or FileUtil.readBytes plus Base64 for a path), wraps it
 * in a JSONObject and posts it with HttpUtil, with the key and the URL-encoded whitelist in the
 * query. The single-file methods first run validatePicture, which gates on file size and pixel
 * count. Null arguments yield ErrorResult.toJson(), a null encoding yields an IMAGE_DATA_IS_ERROE
 * object, and any exception yields null. The methods share no state apart from reading
 * HWCloudManager.UID.
 */
package com.gardanex.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.gardanex.ErrorCode;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.FileUtil;
import com.gardanex.utils.HttpUtil;
import com.gardanex.utils.PictureCheck;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸分析API
 */
public final class FaceApi {
	/**
	 * 年龄识别
	 * 
	 * @param bitmap
	 *            人脸图片
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String estimateAgeBitmap(final Bitmap bitmap, String key,
			String whitelist) {
		// The catch block below resets this to null, so callers must handle a null return as well
		// as error JSON.
		String result = null;
		// All three arguments are required; an empty whitelist passes this check and is sent as an
		// empty query value.
		if (bitmap == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// A null return from BitmapUtil.encodeBitmapData is treated as unusable image data
				// and reported as JSON, not thrown.
				String mData = BitmapUtil.encodeBitmapData(bitmap);
				if (mData == null) {
					// Error replies use the same "code" and "result" field pair as
					// validatePicture, so callers can parse local failures one way.
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					// The Bitmap-based age call sends only "data"; the file-based age calls also
					// add "uid".
					object.put("data", mData);
					// Only whitelist passes through Uri.encode; key is concatenated as given, so
					// it must already be valid inside a URL query.
					result = HttpUtil
							.postSsl("https://api.facecloud.example/rt/ws/v1/face/age/recg?key="
									+ key
									+ "&code=YOUR_AGE_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				// Exceptions from encoding, JSON building or the HttpUtil call all end here, and
				// the method returns null.
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 图片大小及分辨率校验
	 * 
	 * @param path
	 * @return 校验通过返回null，否则返回json格式的错误结果
	 * @throws JSONException
	 */
	private static String validatePicture(String path) throws JSONException {
		// File.length() returns 0 for a missing file, so a bad path falls below the lower bound
		// and comes back as a size error.
		File file = new File(path);
		long filesize = file.length();
		// The bounds are 51200 bytes (50 x 1024) and 1258292 bytes, matching the logged 50K ~
		// 1.2M; a 40,000-byte file and a 2,000,000-byte file both get the size error.
		if (filesize > 1258292 || filesize < 51200) {
			Log.e("cloudsdk", "picture size required 50K ~ 1.2M");
			JSONObject resp = new JSONObject();
			resp.put("code", ErrorCode.IMAGE_DATA_SIZE_IS_ERROE.getCode());
			resp.put("result", ErrorCode.IMAGE_DATA_SIZE_IS_ERROE.getMessage());
			return resp.toString();
		}

		// The whole image is decoded only to count its pixels; if decodeFile returns null, the
		// next line throws and the caller's catch turns that into a null result.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// The count is width times height, for example 1920 x 1080 = 2,073,600, which lies inside
		// the accepted range, while 200 x 200 = 40,000 falls below it.
		int res = bitmap.getWidth() * bitmap.getHeight();
		// The bitmap is released before the range test, so its memory is freed whether or not the
		// check passes.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// The total pixel count is tested, not each side, so a 10000 x 10 image (100,000 pixels)
		// passes.
		if (res > 3916490 || res < 61490) {
			Log.e("cloudsdk", "picture resolution is unexpected");
			JSONObject resp = new JSONObject();
			resp.put("code", ErrorCode.IMAGE_SIZE_IS_ERROE.getCode());
			resp.put("result", ErrorCode.IMAGE_SIZE_IS_ERROE.getMessage());
			return resp.toString();
		}
		// null means the file passed; callers pass this value to PictureCheck.isValid before
		// reading and sending the file.
		return null;
	}

	/**
	 * 年龄识别
	 * 
	 * @param file
	 *            人脸图片文件路径
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String estimateAgeFile(String file, String key,
			String whitelist) {
		String result = null;
		if (file == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// Size and resolution are checked before any bytes are read; when the check fails,
				// result keeps the error JSON from validatePicture.
				result = validatePicture(file);
				// The file is read and sent only when PictureCheck.isValid accepts the validation
				// result; otherwise result still holds what validatePicture returned.
				if (PictureCheck.isValid(result)) {
					// The raw file bytes are sent as stored, not a re-encoded bitmap, so the image
					// format on disk is what the service receives.
					byte[] data = FileUtil.readBytes(file);
					// Base64.DEFAULT inserts a line break every 76 characters; JSONObject escapes
					// them inside the "data" string.
					String mData = Base64.encodeToString(data, Base64.DEFAULT);
					if (mData == null) {
						JSONObject object = new JSONObject();
						object.put("code",
								ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
						object.put("result",
								ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
						result = object.toString();
					} else {
						JSONObject object = new JSONObject();
						// File-based calls add HWCloudManager.UID under "uid", which the
						// Bitmap-based calls leave out.
						object.put("uid", HWCloudManager.UID);
						object.put("data", mData);
						result = HttpUtil
								.postSsl("https://api.facecloud.example/rt/ws/v1/face/age/recg?key="
										+ key
										+ "&code=YOUR_AGE_CODE&whitelist="
										+ Uri.encode(whitelist), object.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		// The result is the error JSON from validatePicture, an IMAGE_DATA_IS_ERROE object, the
		// HttpUtil reply or null.
		return result;
	}

	/**
	 * 证件照-脸比对识别
	 * 
	 * @param livingFaceBitmap
	 *            人脸图片
	 * @param idBitmap
	 *            证件照图片
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String compareFaceIdBitmaps(Bitmap livingFaceBitmap,
			Bitmap idBitmap, String key, String whitelist) {
		String result = null;
		if (livingFaceBitmap == null || idBitmap == null || key == null
				|| whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// Both images are encoded before either is checked, so a failure on either gives
				// the same IMAGE_DATA_IS_ERROE object, with no sign of which image failed.
				String mData1 = BitmapUtil.encodeBitmapData(livingFaceBitmap);
				String mData2 = BitmapUtil.encodeBitmapData(idBitmap);

				if (mData1 == null || mData2 == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					// Parameter order and JSON keys differ: mData2 from idBitmap goes under
					// "idcardImage" and mData1 from livingFaceBitmap under "faceImage".
					object.put("idcardImage", mData2);
					object.put("faceImage", mData1);
					result = HttpUtil.postSsl(
							"https://api.facecloud.example/rt/ws/v1/face/faceid/recg?key="
									+ key + "&code=YOUR_FACEID_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				// A failure encoding either bitmap, or posting the request, returns null without
				// saying which step failed.
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 证件照-脸比对识别
	 * 
	 * @param faceImageFile
	 *            人脸图片文件路径
	 * @param idCardImageFile
	 *            证件照图片文件路径
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String compareFaceIdFiles(String faceImageFile,
			String idCardImageFile, String key, String whitelist) {
		String result = null;
		if (faceImageFile == null || idCardImageFile == null || key == null
				|| whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// Neither file goes through validatePicture, so no size or resolution limit is
				// applied to either image here.
				byte[] data1 = FileUtil.readBytes(faceImageFile);
				byte[] data2 = FileUtil.readBytes(idCardImageFile);
				// Each file is encoded on its own; the second file is read even if the first
				// produced nothing useful.
				String mData1 = Base64.encodeToString(data1, Base64.DEFAULT);
				String mData2 = Base64.encodeToString(data2, Base64.DEFAULT);

				if (mData1 == null || mData2 == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					// Unlike compareFaceIdBitmaps, this body also carries "uid" from
					// HWCloudManager.UID.
					object.put("uid", HWCloudManager.UID);
					object.put("idcardImage", mData2);
					object.put("faceImage", mData1);
					// Sent through HttpUtil.postSsl, like the Bitmap face-ID calls;
					// compareFaceIdFilesSecure uses HttpUtil.post instead.
					result = HttpUtil.postSsl(
							"https://api.facecloud.example/rt/ws/v1/face/faceid/recg?key="
									+ key + "&code=YOUR_FACEID_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 通用人脸比对（1：1）
	 * 
	 * @param bitmap1
	 *            模板图片
	 * @param bitmap2
	 *            目标图片
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String matchTemplateBitmaps(Bitmap bitmap1, Bitmap bitmap2,
			String key, String whitelist) {
		String result = null;
		if (bitmap1 == null || bitmap2 == null || key == null
				|| whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// bitmap1 is the template and bitmap2 the target; swapping the arguments swaps
				// "templateImage" and "targetImage" in the body.
				String mData1 = BitmapUtil.encodeBitmapData(bitmap1);
				String mData2 = BitmapUtil.encodeBitmapData(bitmap2);
				if (mData1 == null || mData2 == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					object.put("templateImage", mData1);
					object.put("targetImage", mData2);
					// Same 1:1 match request as matchTemplateFiles, but without "uid" in the body.
					result = HttpUtil.postSsl(
							"https://api.facecloud.example/rt/ws/v1/face/121/recg?key="
									+ key + "&code=YOUR_MATCH_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 人脸识别-关键点
	 * 
	 * @param bitmap
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String kplRecognizeBitmap(Bitmap bitmap, String key,
			String whitelist) {
		String result = null;
		if (bitmap == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// The whole Bitmap is encoded with no size or resolution gate, unlike
				// kplRecognizeFile.
				String mData = BitmapUtil.encodeBitmapData(bitmap);
				if (mData == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					object.put("data", mData);
					// The key-point request carries the image under "data", the same key the age
					// requests use.
					result = HttpUtil
							.postSsl("https://api.facecloud.example/rt/ws/v1/face/kpl/recg?key="
									+ key
									+ "&code=YOUR_KPL_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 人脸识别:关键点接口
	 * 
	 * @param file
	 *            人脸图片文件路径
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String kplRecognizeFile(String file, String key,
			String whitelist) {
		String result = null;
		if (file == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// Runs the same 50K ~ 1.2M and pixel-count gate as estimateAgeFile before touching
				// the file contents.
				result = validatePicture(file);
				if (PictureCheck.isValid(result)) {
					byte[] data = FileUtil.readBytes(file);
					String mData = Base64.encodeToString(data, Base64.DEFAULT);
					if (mData == null) {
						JSONObject object = new JSONObject();
						object.put("code",
								ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
						object.put("result",
								ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
						result = object.toString();
					} else {
						JSONObject object = new JSONObject();
						// "uid" is added only on this file path; kplRecognizeBitmap sends "data"
						// alone.
						object.put("uid", HWCloudManager.UID);
						object.put("data", mData);
						// The reply string from HttpUtil.postSsl is returned without being parsed
						// or checked here.
						result = HttpUtil.postSsl(
								"https://api.facecloud.example/rt/ws/v1/face/kpl/recg?key="
										+ key
										+ "&code=YOUR_KPL_CODE&whitelist="
										+ Uri.encode(whitelist), object.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 通用人脸比对（1：1）
	 * 
	 * @param file1
	 *            模板图片文件路径
	 * @param file2
	 *            目标图片文件路径
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String matchTemplateFiles(String file1, String file2,
			String key, String whitelist) {
		String result = null;
		if (file1 == null || file2 == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// Both files are read before anything is checked; neither is size- or
				// resolution-checked.
				byte[] data1 = FileUtil.readBytes(file1);
				byte[] data2 = FileUtil.readBytes(file2);
				String mData1 = Base64.encodeToString(data1, Base64.DEFAULT);
				String mData2 = Base64.encodeToString(data2, Base64.DEFAULT);
				if (mData1 == null || mData2 == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					// The body holds "uid", "templateImage" from file1 and "targetImage" from
					// file2.
					object.put("uid", HWCloudManager.UID);
					object.put("templateImage", mData1);
					object.put("targetImage", mData2);
					result = HttpUtil.postSsl(
							"https://api.facecloud.example/rt/ws/v1/face/121/recg?key="
									+ key + "&code=YOUR_MATCH_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 证件照-脸比对识别(Https)
	 * 
	 * @param livingFaceBitmap
	 *            人脸图片
	 * @param idBitmap
	 *            证件照图片
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String compareFaceIdBitmapsSecure(Bitmap livingFaceBitmap,
			Bitmap idBitmap, String key, String whitelist) {
		String result = null;
		if (livingFaceBitmap == null || idBitmap == null || key == null
				|| whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// The request body and the HttpUtil.postSsl call match compareFaceIdBitmaps
				// exactly, so the two give the same result for the same inputs.
				String mData1 = BitmapUtil.encodeBitmapData(livingFaceBitmap);
				String mData2 = BitmapUtil.encodeBitmapData(idBitmap);

				if (mData1 == null || mData2 == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					// The ID photo goes under "idcardImage" and the living face under "faceImage",
					// the reverse of the parameter order.
					object.put("idcardImage", mData2);
					object.put("faceImage", mData1);
					result = HttpUtil.postSsl(
							"https://api.facecloud.example/rt/ws/v1/face/faceid/recg?key="
									+ key + "&code=YOUR_FACEID_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 年龄识别(Https)
	 * 
	 * @param bitmap
	 *            人脸图片
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String estimateAgeBitmapSecure(final Bitmap bitmap,
			String key, String whitelist) {
		String result = null;
		if (bitmap == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// As in estimateAgeBitmap, the Bitmap is encoded with no size or resolution gate
				// and no "uid" is sent.
				String mData = BitmapUtil.encodeBitmapData(bitmap);
				if (mData == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					object.put("data", mData);
					result = HttpUtil.postSsl(
							"https://api.facecloud.example/rt/ws/v1/face/age/recg?key="
									+ key + "&code=YOUR_AGE_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 年龄识别(Https)
	 * 
	 * @param file
	 *            人脸图片文件路径
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String estimateAgeFileSecure(String file, String key,
			String whitelist) {
		String result = null;
		if (file == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// When validatePicture rejects the file, result keeps its error JSON and no
				// request is made.
				result = validatePicture(file);
				if (PictureCheck.isValid(result)) {
					byte[] data = FileUtil.readBytes(file);
					String mData = Base64.encodeToString(data, Base64.DEFAULT);
					if (mData == null) {
						JSONObject object = new JSONObject();
						object.put("code",
								ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
						object.put("result",
								ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
						result = object.toString();
					} else {
						JSONObject object = new JSONObject();
						// The body holds "uid" and "data", the same pair as estimateAgeFile.
						object.put("uid", HWCloudManager.UID);
						object.put("data", mData);
						result = HttpUtil
								.postSsl("https://api.facecloud.example/rt/ws/v1/face/age/recg?key="
										+ key
										+ "&code=YOUR_AGE_CODE&whitelist="
										+ Uri.encode(whitelist), object.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 证件照-脸比对识别(Https地址)
	 * 
	 * @param faceImageFile
	 *            人脸图片文件路径
	 * @param idCardImageFile
	 *            证件照图片文件路径
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String compareFaceIdFilesSecure(String faceImageFile,
			String idCardImageFile, String key, String whitelist) {
		String result = null;
		if (faceImageFile == null || idCardImageFile == null || key == null
				|| whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// No validatePicture gate here; both files are read and encoded whatever their
				// size.
				byte[] data1 = FileUtil.readBytes(faceImageFile);
				byte[] data2 = FileUtil.readBytes(idCardImageFile);
				String mData1 = Base64.encodeToString(data1, Base64.DEFAULT);
				String mData2 = Base64.encodeToString(data2, Base64.DEFAULT);

				if (mData1 == null || mData2 == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					object.put("uid", HWCloudManager.UID);
					object.put("idcardImage", mData2);
					object.put("faceImage", mData1);
					// This request goes through HttpUtil.post, while compareFaceIdFiles and the
					// Bitmap face-ID calls use HttpUtil.postSsl.
					result = HttpUtil.post(
							"https://api.facecloud.example/rt/ws/v1/face/faceid/recg?key="
									+ key + "&code=YOUR_FACEID_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 通用人脸比对（1：1）(Https)
	 * 
	 * @param bitmap1
	 *            模板图片
	 * @param bitmap2
	 *            目标图片
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String matchTemplateBitmapsSecure(Bitmap bitmap1,
			Bitmap bitmap2, String key, String whitelist) {
		String result = null;
		if (bitmap1 == null || bitmap2 == null || key == null
				|| whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// Either bitmap failing to encode gives the IMAGE_DATA_IS_ERROE object; bitmap1 is
				// sent as the template, bitmap2 as the target.
				String mData1 = BitmapUtil.encodeBitmapData(bitmap1);
				String mData2 = BitmapUtil.encodeBitmapData(bitmap2);
				if (mData1 == null || mData2 == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					object.put("templateImage", mData1);
					object.put("targetImage", mData2);
					result = HttpUtil.postSsl(
							"https://api.facecloud.example/rt/ws/v1/face/121/recg?key="
									+ key + "&code=YOUR_MATCH_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 人脸识别-关键点(Https)
	 * 
	 * @param bitmap
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String kplRecognizeBitmapSecure(Bitmap bitmap, String key,
			String whitelist) {
		String result = null;
		if (bitmap == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// A null encoding is reported as IMAGE_DATA_IS_ERROE JSON rather than sending an
				// empty "data" field.
				String mData = BitmapUtil.encodeBitmapData(bitmap);
				if (mData == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					object.put("data", mData);
					result = HttpUtil.postSsl(
							"https://api.facecloud.example/rt/ws/v1/face/kpl/recg?key="
									+ key + "&code=YOUR_KPL_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 人脸识别:关键点接口(Https)
	 * 
	 * @param file
	 *            人脸图片文件路径
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String kplRecognizeFileSecure(String file, String key,
			String whitelist) {
		String result = null;
		if (file == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// The file must pass both the byte-size and pixel-count bounds before it is read
				// and encoded.
				result = validatePicture(file);
				if (PictureCheck.isValid(result)) {
					byte[] data = FileUtil.readBytes(file);
					String mData = Base64.encodeToString(data, Base64.DEFAULT);
					if (mData == null) {
						JSONObject object = new JSONObject();
						object.put("code",
								ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
						object.put("result",
								ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
						result = object.toString();
					} else {
						JSONObject object = new JSONObject();
						// "uid" comes from HWCloudManager.UID as it stands at the time of the
						// call.
						object.put("uid", HWCloudManager.UID);
						object.put("data", mData);
						result = HttpUtil.postSsl(
								"https://api.facecloud.example/rt/ws/v1/face/kpl/recg?key="
										+ key
										+ "&code=YOUR_KPL_CODE&whitelist="
										+ Uri.encode(whitelist), object.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 通用人脸比对（1：1）(Https地址)
	 * 
	 * @param file1
	 *            模板图片文件路径
	 * @param file2
	 *            目标图片文件路径
	 * @param key
	 * @param whitelist
	 * @return json格式结果，参数为空时返回错误结果，异常时返回null
	 */
	public static String matchTemplateFilesSecure(String file1, String file2,
			String key, String whitelist) {
		String result = null;
		if (file1 == null || file2 == null || key == null || whitelist == null) {
			result = ErrorResult.toJson();
		} else {
			try {
				// Both files are read without validatePicture, matching matchTemplateFiles.
				byte[] data1 = FileUtil.readBytes(file1);
				byte[] data2 = FileUtil.readBytes(file2);
				String mData1 = Base64.encodeToString(data1, Base64.DEFAULT);
				String mData2 = Base64.encodeToString(data2, Base64.DEFAULT);
				if (mData1 == null || mData2 == null) {
					JSONObject object = new JSONObject();
					object.put("code",
							ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					object.put("result",
							ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					result = object.toString();
				} else {
					JSONObject object = new JSONObject();
					object.put("uid", HWCloudManager.UID);
					object.put("templateImage", mData1);
					object.put("targetImage", mData2);
					// This request goes through HttpUtil.post, as compareFaceIdFilesSecure does,
					// while matchTemplateFiles uses HttpUtil.postSsl.
					result = HttpUtil.post(
							"https://api.facecloud.example/rt/ws/v1/face/121/recg?key="
									+ key + "&code=YOUR_MATCH_CODE&whitelist="
									+ Uri.encode(whitelist), object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		// A null here means an exception was caught; error JSON means a null encoding.
		return result;
	}
}
