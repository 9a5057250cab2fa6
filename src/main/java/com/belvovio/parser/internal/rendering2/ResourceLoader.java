/*
 * Loads resource bytes or text by id, relative to a source location. resolveResource first tries
 * data embedded in the id. It then lets the optional callback rewrite the URI and choose a status:
 * 0 loads normally, 1 skips and 2 uses the callback's data. With status 0 it reads from registered
 * user bytes, a per-path cache or the URI itself. Image requests are normalized, and loadResource
 * adds a retry without user bytes and an optional placeholder image.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.ImageInfo;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.UriHelper;
import com.belvovio.parser.internal.chart.render.internal.WebStreamOpener;

import java.util.HashMap;

final class ResourceLoader
{
    private IWarningCallback warningCallback;
    private IResourceLoadingCallback resourceLoadingCallback;
    /**
     * Keyed by the combined path. A failed load is cached as null, so the same path is not read
     * again.
     */
    private HashMap<String, byte[]> dataCache = new HashMap<String, byte[]>();
    /**
     * Keyed by id and checked before the cache on every status-0 load.
     */
    private HashMap<String, byte[]> userResources = new HashMap<String, byte[]>();
    private int webRequestTimeout = 100000;

    ResourceLoader()
    {
    }

    ResourceLoader(IResourceLoadingCallback resourceLoadingCallback, IWarningCallback warningCallback)
    {
        this.resourceLoadingCallback = resourceLoadingCallback;
        this.warningCallback = warningCallback;
    }

    final byte[] getResource(String source, String id) throws Exception
    {
        // With checkType true, a failed lookup yields the placeholder image when one exists.
        return loadResource(source, id, true);
    }

    final byte[] loadResource(String source, String id, boolean checkType) throws Exception
    {
        ResourceResult blob = resolveResource(source, id, 0);
        // status 1: the callback skipped the resource
        if (blob.getStatus() == 1)
        {
            return null;
        }

        if (DocUtil.hasBytes(blob.getContent()))
        {
            return blob.getContent();
        }

        // Retry only when the callback neither skipped the resource nor supplied data.
        if (blob.getStatus() == 0)
        {
            byte[] resourceBytes = getUserResource(source, id);
            if (DocUtil.hasBytes(resourceBytes))
            {
                return resourceBytes;
            }
        }

        if (checkType)
        {
            byte[] bytes = GradientFormat.getPlaceholderImage();
            if (bytes != null) return bytes;
        }

        return null;
    }

    final byte[] getResourceBytes(String source, String id) throws Exception
    {
        // Type 2 returns the content as resolved, with no image normalization and no placeholder.
        ResourceResult result = resolveResource(source, id, 2);
        return result.getContent();
    }

    final String getResourceText(String source, String id) throws Exception
    {
        ResourceResult blob = resolveResource(source, id, 1);
        if (blob.getContent() == null)
        {
            return null;
        }
        // Type 1 content is decoded to text by ResourceHelper.
        return ResourceHelper.getInstance().decode(blob.getContent());
    }

    /// <summary>
    /// Registers resource content under the given id.
    /// </summary>
    /// <param name="id"></param>
    /// <param name="content"></param>
    final void addResource(String id, byte[] content)
    {
        // Replaces any bytes already registered for the id.
        userResources.put(id, content);
    }

    final void loadLinkedImage(Shape shape) throws Exception
    {
        ImageData image = shape.getImageData();
        // Only link-only images are loaded.
        if (!image.isLinkOnly())
        {
            return;
        }

        ResourceResult result = resolveResource("", image.getSourceFullName(), 0);
        if (!ArrayComparer.hasElements(result.getContent()))
        {
            return;
        }

        // Status 1 skips the image. Status 0 keeps the bytes out of the image but still resizes
        // the shape. Status 2 stores the bytes.
        switch (result.getStatus())
        {
            case 1:
            {
                return;
            }

            case 0:
            {
                break;
            }

            case 2:
            {
                image.setImageBytes(result.getContent());
                break;
            }

            default:
            {
                return;
            }
        }

        // resource is ready now, refresh bounds
        ImageInfo info = GradientFormat.readImageInfo(result.getContent());

        // Sizes are converted from pixels to points using each axis's resolution.
        shape.updateSize(ConvertUtil.pixelToPoint(info.getWidthPixels(), info.getHorizontalResolution())
                , ConvertUtil.pixelToPoint(info.getHeightPixels(), info.getVerticalResolution()));
    }

    final int getWebRequestTimeout()
    {
        return webRequestTimeout;
    }

    final void setWebRequestTimeout(int value)
    {
        webRequestTimeout = value;
    }

    private byte[] getUserResource(String source, String id) throws Exception
    {
        byte[] bytes = null;
        if (userResources.containsKey(id))
        {
            // The entry is removed for good before resolving again, so the second pass reaches the
            // cache or URI read instead of the registered bytes.
            NodeUtils.removeKey(userResources, id);
            ResourceResult blob = resolveResource(source, id, 0);
            bytes = blob.getContent();
        }

        return bytes;
    }

    private ResourceResult resolveResource(String source, String id, int resourceType) throws Exception
    {
        // An id without text resolves to no content and status 0.
        if (!StringHelper.hasText(id))
        {
            return new ResourceResult(null, 0);
        }

        ResourceResult result = loadEmbeddedResource(id, resourceType);
        if (result != null)
        {
            return result;
        }

        // The id is combined with source into the path used for the callback, the cache and the
        // URI read.
        String path = UriHelper.combine(source, id);
        byte[] content = null;
        int status = 0;

        if (resourceLoadingCallback != null)
        {
            ResourceLoadingArgs args = new ResourceLoadingArgs(path, id, resourceType);
            status = resourceLoadingCallback.resourceLoading(args);

            if (!MessageFormatter.areEqual(args.getUri(), path))
            {
                // When the callback rewrote the URI, the new URI becomes the path. With status 0
                // it is first tried as embedded data.
                path = args.getUri();

                if (status == 0)
                {
                    result = loadEmbeddedResource(args.getUri(), resourceType);

                    if (result != null)
                        return result;
                }
            }

            if (status == 2)
            {
                // data supplied by the callback
                content = args.getData();
            }
        }

        if (status == 0)
        {
            // The cache lookup keeps the original id for user resources but uses the possibly
            // rewritten path.
            content = loadCachedResource(id, path, resourceType);
        }

        if (resourceType == 0)
        {
            // Image content is normalized whatever the status.
            content = ValueConverter.normalizeImage(content);
        }

        result = new ResourceResult(content, status);
        return result;
    }

    private ResourceResult loadEmbeddedResource(String id, int resourceType) throws Exception
    {
        EmbeddedResource embedded = EmbeddedResource.parse(id);
        if (embedded != null)
        {
            // Empty embedded data triggers a warning and is returned as supplied, with no content.
            if (embedded.getData().length == 0)
            {
                warnLoadFailure(id);
                return new ResourceResult(null, 2);
            }

            byte[] content = embedded.getConvertedData();
            // For images, the raw data is used when the converted data is not a supported image.
            if (resourceType == 0 && !GradientFormat.isSupportedImage(content))
                content = embedded.getData();

            return new ResourceResult(content, 2);
        }

        return null;
    }

    private byte[] loadCachedResource(String myId, String path, int resourceType) throws Exception
    {
        if (userResources.containsKey(myId))
            return userResources.get(myId);

        if (dataCache.containsKey(path))
            return dataCache.get(path);

        byte[] result = loadByType(path, resourceType);
        dataCache.put(path, result);

        return result;
    }

    private byte[] loadByType(String path, int resourceType) throws Exception
    {
        byte[] result = null;

        // Type 0 reads only non-external paths, types 1 and 2 read any path, and other types read
        // nothing.
        switch (resourceType)
        {
            case 0:
            {
                if (!UriHelper.isExternalUri(path))
                    result = readUri(path);
                break;
            }

            case 1:
            case 2:
            {
                result = readUri(path);
                break;
            }
        }

        return result;
    }

    private byte[] readUri(String uri) throws Exception
    {
        byte[] bytes = null;

        try
        {
            ResourceStream stream = WebStreamOpener.open(uri, webRequestTimeout);
            try
            {
                // An empty stream yields null.
                if (stream.getLength() > 0)
                {
                    bytes = NodeUtils.readAllBytes(stream);
                }
            }
            finally
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
        }
        catch (Exception e)
        {
        }

        // Any exception while opening or reading is swallowed, so a failure shows only as null
        // bytes and this warning.
        if (bytes == null)
            warnLoadFailure(uri);

        return bytes;
    }

    private void warnLoadFailure(String path)
    {
        if (warningCallback != null)
        {
            // Paths over 256 characters are cut to 256 plus an ellipsis in the message.
            if (path.length() > 256)
            {
                path = path.substring(0, 256) + "...";
            }
            warningCallback.warning(new WarningInfo(1, 16, "Couldn't load a resource from '" + path + "'."));
        }
    }
}
