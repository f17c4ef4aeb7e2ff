-- main.lua: the default video parser, packed as assets/video_default_parser.7z (LuaParserManage runs it
-- through LuaHelper.runLua). Each function takes the JSON text LuaParserManage builds and returns JSON
-- text whose code is "0" on success.
--
-- A source page http://<host>/v/<name>.html of the video server offers two qualities:
--   sd  http://<host>/static/video/<name>.mp4   (MP4)
--   hd  http://<host>/static/video/<name>.m3u8  (HLS)

local QUALITIES = { "sd", "hd" }
local FORMATS = { sd = "mp4", hd = "m3u8" }

local function field(json, name)
  return string.match(json, '"' .. name .. '"%s*:%s*"([^"]*)"')
end

-- host and name of a source URL, or nil when it is no source page
local function source(url)
  if url == nil then
    return nil
  end
  return string.match(url, "^(https?://[^/]+)/v/([%w_%-]+)%.html")
end

local function playable(host, name, quality)
  return host .. "/static/video/" .. name .. "." .. FORMATS[quality]
end

local function fail(message)
  return '{"code":"1","message":"' .. message .. '"}'
end

-- {"url"} -> {"code":"0","sd_url","hd_url","shd_url"}
function parse_video(args)
  local host, name = source(field(args, "url"))
  if host == nil then
    return fail("unknown source")
  end
  return '{"code":"0","sd_url":"' .. playable(host, name, "sd") .. '","hd_url":"'
      .. playable(host, name, "hd") .. '","shd_url":""}'
end

-- {"url","parse_type"} -> {"code":"0","list":["sd","hd"]}
function getVideoQuality(args)
  local host = source(field(args, "url"))
  if host == nil then
    return fail("unknown source")
  end
  return '{"code":"0","list":["' .. table.concat(QUALITIES, '","') .. '"]}'
end

-- {"url","quality","parse_type"} -> single: {"code":"0","quality","url"}; multi: {"code":"0","quality","urls":[{"url"}]}
function getVideoUrlByQuality(args)
  local host, name = source(field(args, "url"))
  local quality = field(args, "quality")
  if host == nil then
    return fail("unknown source")
  end
  if FORMATS[quality] == nil then
    return fail("no such quality")
  end
  local url = playable(host, name, quality)
  if field(args, "parse_type") == "multi" then
    return '{"code":"0","quality":"' .. quality .. '","urls":[{"url":"' .. url .. '"}]}'
  end
  return '{"code":"0","quality":"' .. quality .. '","url":"' .. url .. '"}'
end
