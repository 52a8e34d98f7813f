/*
 * JNI conversion between CameraData's int fields and the camera's 15-byte status/parameter block.
 *
 * Layout (all bytes unsigned):
 *   byte 0      bit0 jpg_dng, bit1 ExSync, bit2 WbSync, bit3 ExMode, bit4 WbMode (each 0/1)
 *   byte 1      ExEvIndex
 *   byte 2      ExVideoISOIndex
 *   byte 3      ExPhotoISOIndex
 *   byte 4      ExPhotoExTimeIndex
 *   byte 5      ExVideoExTimeIndex
 *   byte 6      WbTempIndex
 *   byte 7      WbTintIndex
 *   byte 8      TimelapsIntervalIndex
 *   byte 9      Capbility (battery level, 0..100)
 *   byte 10     WorkMode (0 preview, 1 time-lapse running, 2 recording)
 *   bytes 11-12 PhotoCnt, unsigned 16-bit, little-endian
 *   byte 13     bits0-5 RecordTimeMin, bits6-7 RecordTimeHour_l
 *   byte 14     bits0-5 RecordTimeSec, bits6-7 RecordTimeHour_h
 *               (hours = RecordTimeHour_l | RecordTimeHour_h << 2)
 *
 * Each field is (byte offset, first bit, bit count); a field wider than what is left of its byte
 * continues into the next byte (little-endian).
 */
#include <jni.h>

#define DATA_LEN 15

static const struct {
	const char *name;
	unsigned char off, shift, bits;
} fields[] = {
	{"jpg_dng", 0, 0, 1}, {"ExSync", 0, 1, 1}, {"WbSync", 0, 2, 1},
	{"ExMode", 0, 3, 1}, {"WbMode", 0, 4, 1},
	{"ExEvIndex", 1, 0, 8}, {"ExVideoISOIndex", 2, 0, 8}, {"ExPhotoISOIndex", 3, 0, 8},
	{"ExPhotoExTimeIndex", 4, 0, 8}, {"ExVideoExTimeIndex", 5, 0, 8},
	{"WbTempIndex", 6, 0, 8}, {"WbTintIndex", 7, 0, 8}, {"TimelapsIntervalIndex", 8, 0, 8},
	{"Capbility", 9, 0, 8}, {"WorkMode", 10, 0, 8},
	{"PhotoCnt", 11, 0, 16},
	{"RecordTimeMin", 13, 0, 6}, {"RecordTimeHour_l", 13, 6, 2},
	{"RecordTimeSec", 14, 0, 6}, {"RecordTimeHour_h", 14, 6, 2},
};

#define FIELD_COUNT (sizeof(fields) / sizeof(fields[0]))

JNIEXPORT void JNICALL
Java_com_sydalix_obsidiango_util_DataTranslation_bytesToStruct(JNIEnv *env, jclass clazz,
		jbyteArray data, jobject cameraData)
{
	jbyte b[DATA_LEN];
	jclass cls;
	unsigned int i, v;

	if (data == NULL || (*env)->GetArrayLength(env, data) < DATA_LEN)
		return;
	(*env)->GetByteArrayRegion(env, data, 0, DATA_LEN, b);
	cls = (*env)->GetObjectClass(env, cameraData);
	for (i = 0; i < FIELD_COUNT; i++) {
		v = (unsigned char) b[fields[i].off];
		if (fields[i].shift + fields[i].bits > 8)
			v |= (unsigned int) (unsigned char) b[fields[i].off + 1] << 8;
		v = (v >> fields[i].shift) & ((1u << fields[i].bits) - 1);
		(*env)->SetIntField(env, cameraData, (*env)->GetFieldID(env, cls, fields[i].name, "I"), (jint) v);
	}
}

JNIEXPORT jbyteArray JNICALL
Java_com_sydalix_obsidiango_util_DataTranslation_StructTobytes(JNIEnv *env, jclass clazz,
		jobject cameraData)
{
	unsigned char u[DATA_LEN] = {0};
	jbyte b[DATA_LEN];
	jbyteArray out;
	jclass cls = (*env)->GetObjectClass(env, cameraData);
	unsigned int i, v;

	for (i = 0; i < FIELD_COUNT; i++) {
		v = (unsigned int) (*env)->GetIntField(env, cameraData,
				(*env)->GetFieldID(env, cls, fields[i].name, "I"));
		v = (v & ((1u << fields[i].bits) - 1)) << fields[i].shift;
		u[fields[i].off] |= (unsigned char) (v & 0xff);
		if (fields[i].shift + fields[i].bits > 8)
			u[fields[i].off + 1] |= (unsigned char) (v >> 8);
	}
	for (i = 0; i < DATA_LEN; i++)
		b[i] = (jbyte) u[i];
	out = (*env)->NewByteArray(env, DATA_LEN);
	if (out != NULL)
		(*env)->SetByteArrayRegion(env, out, 0, DATA_LEN, b);
	return out;
}
